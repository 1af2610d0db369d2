import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.transform.Generated;

import java.lang.ref.SoftReference;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.codehaus.groovy.runtime.typehandling.DefaultTypeTransformation;
import org.gradle.internal.classpath.Instrumented;
import org.gradle.internal.scripts.ScriptOrigin;

public final class DistClasspathEntryClosure extends Closure
        implements GeneratedClosure, ScriptOrigin {
    private static final String originalClassName = "_BuildScript_$_run_closure3$_closure5$_closure6";
    private static final String signature = "9465f4d0c734946937e1fdd4af27aa6c";
    private static ClassInfo staticClassInfo;
    public static transient boolean __$stMC;
    private static SoftReference callSiteArray;

    public String getOriginalClassName() {
        return originalClassName;
    }

    public String getContentHash() {
        return signature;
    }

    public DistClasspathEntryClosure(Object outerInstance, Object thisObject) {
        super(outerInstance, thisObject);
        getCallSiteArray();
    }

    // Directories are kept as they are; archives are expanded via zipTree.
    public Object doCall(Object it) throws Throwable {
        CallSite[] sites = getCallSiteArray();

        return DefaultTypeTransformation.booleanUnbox(sites[0].call(it)) ? it : sites[1].callCurrent(this, it);
    }

    @Generated
    public Object doCall() throws Throwable {
        getCallSiteArray();

        return doCall(null);
    }

    protected MetaClass getStaticMetaClass() {
        if (getClass() != DistClasspathEntryClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = staticClassInfo;
        if (info == null) {
            staticClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    private static void createCallSiteArrayNames(String[] names) {
        names[0] = "isDirectory";
        names[1] = "zipTree";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[2];
        createCallSiteArrayNames(names);
        return new CallSiteArray(DistClasspathEntryClosure.class, names);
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
