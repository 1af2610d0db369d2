/*
 * Configures a desktop Gradle project when run. It sets source compatibility, points main sources
 * at src/ and resources at ../core/assets, and stores the launcher class and assets directory in
 * the project's ext properties. It then registers run, debug and dist tasks, each configured by
 * its own closure object. Every dynamic call goes through one static CallSite array, whose slot
 * numbers match the names filled in createCallSiteArrayNames, so run() and that name list must
 * change together.
 */
import groovy.lang.MetaClass;

import java.io.File;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.runtime.callsite.CallSite;
import org.codehaus.groovy.runtime.callsite.CallSiteArray;
import org.gradle.api.internal.project.ProjectScript;
import org.gradle.api.tasks.JavaExec;
import org.gradle.api.tasks.bundling.Jar;
import org.gradle.internal.UncheckedException;
import org.gradle.internal.classpath.Instrumented;
import org.gradle.internal.scripts.ScriptOrigin;

public class BuildScript
        extends ProjectScript
        implements ScriptOrigin {
    private static final String originalClassName = "_BuildScript_";
    private static final String signature = "640162ed3f65883848cad44f0009287c";
    private static BigDecimal sourceCompatibilityVersion;
    private static ClassInfo staticClassInfo;
    public static transient boolean __$stMC;
    private static SoftReference callSiteArray;

    static {
        // Running __$swapInit here sets sourceCompatibilityVersion before any instance runs.
        __$swapInit();
    }

    public String getOriginalClassName() {
        return originalClassName;
    }

    public String getContentHash() {
        return signature;
    }

    public BuildScript() {
        super();
        getCallSiteArray();
    }

    public Object run() {
        try {
        CallSite[] sites = getCallSiteArray();

        // Sets sourceCompatibility to 1.7, the BigDecimal assigned in __$swapInit.
        ScriptBytecodeAdapter.setGroovyObjectProperty(sourceCompatibilityVersion, BuildScript.class, this, "sourceCompatibility");


        // Property chains read inside out: sites[2] "sourceSets", then sites[1] "main", then
        // sites[0] "java", whose srcDirs becomes ["src/"].
        ScriptBytecodeAdapter.setProperty(ScriptBytecodeAdapter.createList(new Object[]{"src/"}), null, sites[0].callGetProperty(sites[1].callGetProperty(sites[2].callGroovyObjectGetProperty(this))), "srcDirs");


        ScriptBytecodeAdapter.setProperty(ScriptBytecodeAdapter.createList(new Object[]{"../core/assets"}), null, sites[3].callGetProperty(sites[4].callGetProperty(sites[5].callGroovyObjectGetProperty(this))), "srcDirs");


        ScriptBytecodeAdapter.setProperty("ru.geekbrains.dungeon.desktop.DesktopLauncher", null, sites[6].callGetProperty(sites[7].callGroovyObjectGetProperty(this)), "mainClassName");


        // The run and debug closures read this assetsDir back as their workingDir.
        ScriptBytecodeAdapter.setProperty(sites[8].callConstructor(File.class, "../core/assets"), null, sites[9].callGetProperty(sites[10].callGroovyObjectGetProperty(this)), "assetsDir");


        // The map passes dependsOn classes and type JavaExec, and RunTaskClosure supplies the task
        // body.
        sites[11].callCurrent(this, ScriptBytecodeAdapter.createMap(new Object[]{"dependsOn", sites[12].callGroovyObjectGetProperty(this), "type", JavaExec.class}), "run", new RunTaskClosure(this, this));


        sites[13].callCurrent(this, ScriptBytecodeAdapter.createMap(new Object[]{"dependsOn", sites[14].callGroovyObjectGetProperty(this), "type", JavaExec.class}), "debug", new DebugTaskClosure(this, this));


        sites[15].callCurrent(this, ScriptBytecodeAdapter.createMap(new Object[]{"type", Jar.class}), "dist", new DistTaskClosure(this, this));

        // Makes the dist task depend on classes.
        sites[16].call(sites[17].callGroovyObjectGetProperty(this), sites[18].callGroovyObjectGetProperty(this));

        // Appends "-desktop" to appName, so an appName of "game" gives "game-desktop". This value
        // becomes the eclipse project name and is also what run returns.
        Object value = sites[19].call(sites[20].callGroovyObjectGetProperty(this), "-desktop");

        ScriptBytecodeAdapter.setProperty(value, null, sites[21].callGetProperty(sites[22].callGroovyObjectGetProperty(this)), "name");
        return value;
        } catch (Throwable t) {
            // Rethrows any Throwable, checked ones included, without declaring it on run().
            throw UncheckedException.throwAsUncheckedException(t);
        }
    }

    protected MetaClass getStaticMetaClass() {
        // Only an instance of exactly BuildScript uses the cached staticClassInfo. A subclass gets
        // its metaclass from initMetaClass instead.
        if (this.getClass() != BuildScript.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo info = staticClassInfo;
        if (info == null) {
            staticClassInfo = info = ClassInfo.getClassInfo(this.getClass());
        }
        return info.getMetaClass();
    }

    public static void __$swapInit() {
        getCallSiteArray();
        // Clearing the reference after the first build means the next getCallSiteArray call builds
        // a fresh array.
        callSiteArray = null;
        sourceCompatibilityVersion = new BigDecimal("1.7");
    }

    private static void createCallSiteArrayNames(String[] names) {
        names[0] = "java";
        names[1] = "main";
        names[2] = "sourceSets";
        names[3] = "resources";
        names[4] = "main";
        names[5] = "sourceSets";
        names[6] = "ext";
        names[7] = "project";
        names[8] = "<$constructor$>";
        names[9] = "ext";
        names[10] = "project";
        names[11] = "task";
        names[12] = "classes";
        names[13] = "task";
        names[14] = "classes";
        names[15] = "task";
        names[16] = "dependsOn";
        names[17] = "dist";
        names[18] = "classes";
        names[19] = "plus";
        names[20] = "appName";
        names[21] = "project";
        names[22] = "eclipse";
    }

    private static CallSiteArray createCallSiteArray() {
        // The length, 23, must be one more than the highest index set in createCallSiteArrayNames,
        // which is 22.
        String[] names = new String[23];
        createCallSiteArrayNames(names);
        return new CallSiteArray(BuildScript.class, names);
    }

    // The call site array is held softly and rebuilt once collected.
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
        // Each newly built array passes through Instrumented.groovyCallSites before it is cached.
        Instrumented.groovyCallSites(array);
        return array;
    }
}
