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

public final class RunTaskClosure extends Closure
        implements GeneratedClosure, ScriptOrigin {
    private static final String originalClassName = "_BuildScript_$_run_closure1";
    private static final String signature = "d1e4542e4c0e5868eabbba69c7a31c38";
    private static ClassInfo staticClassInfo;
    public static transient boolean __$stMC;
    private static SoftReference callSiteArray;

    public String getOriginalClassName() {
        return originalClassName;
    }

    public String getContentHash() {
        return signature;
    }

    public RunTaskClosure(Object outerInstance, Object thisObject) {
        super(outerInstance, thisObject);
        getCallSiteArray();
    }

    public Object doCall(Object it) throws Throwable {
        CallSite[] sites = getCallSiteArray();

        ScriptBytecodeAdapter.setGroovyObjectProperty(sites[0].callGetProperty(sites[1].callGroovyObjectGetProperty(this)), RunTaskClosure.class, this, "main");


        ScriptBytecodeAdapter.setGroovyObjectProperty(sites[2].callGetProperty(sites[3].callGetProperty(sites[4].callGroovyObjectGetProperty(this))), RunTaskClosure.class, this, "classpath");


        ScriptBytecodeAdapter.setGroovyObjectProperty(sites[5].callGetProperty(System.class), RunTaskClosure.class, this, "standardInput");


        ScriptBytecodeAdapter.setGroovyObjectProperty(sites[6].callGetProperty(sites[7].callGroovyObjectGetProperty(this)), RunTaskClosure.class, this, "workingDir");


        ScriptBytecodeAdapter.setGroovyObjectProperty(true, RunTaskClosure.class, this, "ignoreExitValue");
        return true;
    }

    @Generated
    public Object doCall() throws Throwable {
        getCallSiteArray();

        return doCall(null);
    }

    protected MetaClass getStaticMetaClass() {
        if (getClass() != RunTaskClosure.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = staticClassInfo;
        if (info == null) {
            staticClassInfo = info = ClassInfo.getClassInfo(getClass());
        }
        return info.getMetaClass();
    }

    private static void createCallSiteArrayNames(String[] names) {
        names[0] = "mainClassName";
        names[1] = "project";
        names[2] = "runtimeClasspath";
        names[3] = "main";
        names[4] = "sourceSets";
        names[5] = "in";
        names[6] = "assetsDir";
        names[7] = "project";
    }

    private static CallSiteArray createCallSiteArray() {
        String[] names = new String[8];
        createCallSiteArrayNames(names);
        return new CallSiteArray(RunTaskClosure.class, names);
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
