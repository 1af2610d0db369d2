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

public final class DistTaskClosure extends Closure
        implements GeneratedClosure, ScriptOrigin {
    private static final String originalClassName = "_BuildScript_$_run_closure3";
    private static final String signature = "b8dfd5d91bb211b1ff2751d4799a6b23";
    private static ClassInfo staticClassInfo;
    public static transient boolean __$stMC;
    private static SoftReference callSiteArray;

    public String getOriginalClassName() {
        return originalClassName;
    }

    public String getContentHash() {
        return signature;
    }

    public DistTaskClosure(Object outerInstance, Object thisObject) {
        super(outerInstance, thisObject);
        getCallSiteArray();
    }

    public Object doCall(Object it) throws Throwable {
        CallSite[] sites = getCallSiteArray();


        sites[0].callCurrent(this, new DistManifestClosure(this, getThisObject()));


        sites[1].callCurrent(this, sites[2].callGetProperty(sites[3].callGroovyObjectGetProperty(this)));


        sites[4].callCurrent(this, new DistClasspathClosure(this, getThisObject()));


        return sites[5].callCurrent(this, sites[6].callGroovyObjectGetProperty(this));
    }

    @Generated
    public Object doCall() throws Throwable {
        getCallSiteArray();

        return doCall(null);
    }

    protected MetaClass getStaticMetaClass() {
        if (getClass() != DistTaskClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = staticClassInfo;
        if (info == null) {
            staticClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    private static void createCallSiteArrayNames(String[] names) {
        names[0] = "manifest";
        names[1] = "dependsOn";
        names[2] = "runtimeClasspath";
        names[3] = "configurations";
        names[4] = "from";
        names[5] = "with";
        names[6] = "jar";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[7];
        createCallSiteArrayNames(names);
        return new CallSiteArray(DistTaskClosure.class, names);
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
