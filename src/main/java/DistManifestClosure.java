import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.internal.classpath.Instrumented;
import org.gradle.internal.scripts.ScriptOrigin;

public final class DistManifestClosure extends Closure
        implements GeneratedClosure, ScriptOrigin {
    private static final String originalClassName = "_BuildScript_$_run_closure3$_closure4";
    private static final String signature = "d870b48d3b268ed148d405d3047154d1";
    private static ClassInfo staticClassInfo;
    public static transient boolean __$stMC;
    private static SoftReference callSiteArray;

    public String getOriginalClassName() {
        return originalClassName;
    }

    public String getContentHash() {
        return signature;
    }

    public DistManifestClosure(Object outerInstance, Object thisObject) {
        super(outerInstance, thisObject);
        getCallSiteArray();
    }

    public Object doCall(Object it) throws Throwable {
        CallSite[] sites = getCallSiteArray();

        return sites[0].callCurrent(this, ScriptBytecodeAdapter.createMap(new Object[]{"Main-Class", sites[1].callGetProperty(sites[2].callGroovyObjectGetProperty(this))}));
    }

    @Generated
    public Object doCall() throws Throwable {
        getCallSiteArray();

        return doCall(null);
    }

    protected MetaClass getStaticMetaClass() {
        if (getClass() != DistManifestClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = staticClassInfo;
        if (info == null) {
            staticClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    private static void createCallSiteArrayNames(String[] names) {
        names[0] = "attributes";
        names[1] = "mainClassName";
        names[2] = "project";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[3];
        createCallSiteArrayNames(names);
        return new CallSiteArray(DistManifestClosure.class, names);
    }

    private static CallSite[] getCallSiteArray() {
        CallSiteArray array;
        if (callSiteArray == null || (array = (CallSiteArray) callSiteArray.get()) == null) {
            array = instrumentedCallSiteArray();
            callSiteArray = new SoftReference(array);
        }
        return array.array;
    }

    private static CallSiteArray instrumentedCallSiteArray() {
        CallSiteArray array = createCallSiteArray();
        Instrumented.groovyCallSites(array);
        return array;
    }
}
