/*
 * Tests BuildScript by building a root project and a child "desktop" project with ProjectBuilder
 * in a temporary game folder, applying the java and eclipse plugins, and evaluating the script on
 * desktop. Each test calls evaluate first, then either inspects the configured project or runs one
 * task through execute. ProjectBuilder can't run the task graph, so execute calls a task's actions
 * in order, and compileLauncher stands in for the classes step by compiling a test launcher into
 * main's output folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.gradle.api.Action;
import org.gradle.api.JavaVersion;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.plugins.JavaPluginExtension;
import org.gradle.api.tasks.JavaExec;
import org.gradle.api.tasks.SourceSet;
import org.gradle.api.tasks.SourceSetContainer;
import org.gradle.api.tasks.bundling.Jar;
import org.gradle.plugins.ide.eclipse.model.EclipseModel;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildScriptTest {
    /**
     * The package matches the test resource DesktopLauncher, so its compiled class lies where the
     * run, debug and dist tasks look for this main class.
     */
    static final String LAUNCHER = "ru.geekbrains.dungeon.desktop.DesktopLauncher";

    /**
     * JUnit gives each test a fresh empty folder, used as the root project's folder.
     */
    @TempDir
    Path game;

    /**
     * Both fields stay null until evaluate runs.
     */
    Project desktop;
    Object returned;

    // Builds the projects as the example does and evaluates BuildScript on desktop.
    void evaluate(String appName) {
        Project root = ProjectBuilder.builder().withProjectDir(game.toFile()).build();
        // A null appName leaves the extra property unset, which evaluationWithoutAppNameFails
        // relies on.
        if (appName != null) {
            root.getExtensions().getExtraProperties().set("appName", appName);
        }
        desktop = ProjectBuilder.builder().withName("desktop").withParent(root)
                .withProjectDir(game.resolve("desktop").toFile()).build();
        desktop.getPluginManager().apply("java");
        desktop.getPluginManager().apply("eclipse");
        BuildScript script = new BuildScript();
        // init must come before run; it hands the script the project and its service registry.
        script.init(desktop, ((ProjectInternal) desktop).getServices());
        returned = script.run();
    }

    SourceSet main() {
        return desktop.getExtensions().getByType(SourceSetContainer.class).getByName("main");
    }

    void compileLauncher() throws Exception {
        // Converting the resource's URI to a File needs the resource to be a plain file on disk,
        // not inside a jar.
        File source = new File(getClass().getResource("/DesktopLauncher.java").toURI());
        File classes = main().getJava().getDestinationDirectory().get().getAsFile();
        // A return of 0 means the compile succeeded; the class goes straight into main's java
        // output folder, since no classes task runs here.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), source.getPath()));
    }

    static void execute(Task task) {
        // Gradle normally creates output folders before running a task, so this makes their
        // parents first.
        for (File output : task.getOutputs().getFiles()) {
            output.getParentFile().mkdirs();
        }
        for (Action<? super Task> action : task.getActions()) {
            action.execute(task);
        }
    }

    static void assertDependsOnClasses(Task task) {
        Task classes = task.getProject().getTasks().getByName("classes");
        assertTrue(task.getDependsOn().contains(classes), task.getDependsOn().toString());
    }

    @Test
    void evaluationSetsTheProject() {
        evaluate("Game");
        assertEquals(JavaVersion.VERSION_1_7, desktop.getExtensions().getByType(JavaPluginExtension.class).getSourceCompatibility());
        assertEquals(Set.of(game.resolve("desktop/src").toFile()), main().getJava().getSrcDirs());
        assertEquals(Set.of(game.resolve("core/assets").toFile()), main().getResources().getSrcDirs());
        assertEquals(LAUNCHER, desktop.getExtensions().getExtraProperties().get("mainClassName"));
        assertEquals(new File("../core/assets"), desktop.getExtensions().getExtraProperties().get("assetsDir"));
        assertEquals("Game-desktop", desktop.getExtensions().getByType(EclipseModel.class).getProject().getName());
        assertEquals("Game-desktop", returned);
    }

    @Test
    void runStartsTheLauncherInTheAssetsFolder() throws Exception {
        InputStream stdin = System.in;
        // Stdin is swapped only around evaluation, yet the launcher must read "hello", so the run
        // task has to take its input stream while the script is evaluated.
        System.setIn(new ByteArrayInputStream("hello\n".getBytes()));
        try {
            evaluate("Game");
        } finally {
            System.setIn(stdin);
        }
        compileLauncher();
        File assets = game.resolve("core/assets").toFile();
        // The folder is made after evaluation but before the task runs, since the launcher's
        // working folder must exist.
        assets.mkdirs();
        Task run = desktop.getTasks().getByName("run");
        // The launcher exits with 3, so this passes only if the run task doesn't fail on a nonzero
        // exit value.
        execute(run);
        // The file holds the launcher's canonical working folder, then the line it read, e.g.
        // ".../core/assets\nhello".
        assertEquals(assets.getCanonicalPath() + "\nhello", Files.readString(new File(assets, "launched.txt").toPath()));
        assertDependsOnClasses(run);
    }

    @Test
    void debugWaitsForADebugger() {
        evaluate("Game");
        JavaExec debug = (JavaExec) desktop.getTasks().getByName("debug");
        assertEquals(LAUNCHER, debug.getMainClass().get());
        assertEquals(game.resolve("core/assets").toFile(), debug.getWorkingDir());
        assertTrue(debug.getDebug());
        assertTrue(debug.getAllJvmArgs().contains("-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=5005"),
                debug.getAllJvmArgs().toString());
        assertDependsOnClasses(debug);
    }

    @Test
    void distPacksOneRunnableJar() throws Exception {
        File folder = game.resolve("libs/folder").toFile();
        folder.mkdirs();
        Files.writeString(new File(folder, "folder.txt").toPath(), "x");
        File lib = game.resolve("libs/lib.jar").toFile();
        // The jar holds one empty entry, lib/Entry.txt, and nothing else.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(lib.toPath()))) {
            out.putNextEntry(new ZipEntry("lib/Entry.txt"));
        }
        evaluate("Game");
        // The dependency is added after evaluation, so dist has to read the classpath when it
        // executes, not when it is configured.
        desktop.getDependencies().add("implementation", desktop.files(folder, lib));
        compileLauncher();
        Jar dist = (Jar) desktop.getTasks().getByName("dist");
        execute(dist);
        try (JarFile jar = new JarFile(dist.getArchiveFile().get().getAsFile())) {
            assertEquals(LAUNCHER, jar.getManifest().getMainAttributes().getValue("Main-Class"));
            assertTrue(jar.getEntry("folder.txt") != null);
            assertTrue(jar.getEntry("lib/Entry.txt") != null);
            assertTrue(jar.getEntry(LAUNCHER.replace('.', '/') + ".class") != null);
            // The jar's contents must be unpacked into dist, with no nested lib.jar.
            assertFalse(jar.stream().anyMatch(entry -> entry.getName().endsWith("lib.jar")));
        }
        assertDependsOnClasses(dist);
    }

    @Test
    void evaluationWithoutAppNameFails() {
        // Any exception type passes, as long as its message names appName.
        Exception failure = assertThrows(Exception.class, () -> evaluate(null));
        assertTrue(failure.getMessage().contains("appName"), failure.getMessage());
    }
}
