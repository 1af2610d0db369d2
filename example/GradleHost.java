// Stands in for the Gradle launcher and the game's root build, which can't be had here: it builds
// the root and desktop projects with Gradle's ProjectBuilder, evaluates BuildScript on the desktop
// project, runs the classes step and then executes the named tasks' actions.
// Usage: GradleHost <game folder> <appName> <task>...

import java.io.File;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.plugins.JavaPluginExtension;
import org.gradle.api.tasks.SourceSet;
import org.gradle.api.tasks.SourceSetContainer;
import org.gradle.testfixtures.ProjectBuilder;

public class GradleHost {
    public static void main(String[] args) throws Exception {
        File game = new File(args[0]).getAbsoluteFile();
        Project root = ProjectBuilder.builder().withProjectDir(game)
                .withGradleUserHomeDir(new File(System.getProperty("user.home"), ".gradle")).build();
        // BuildScript reads appName on desktop through the root's extra properties, and evaluation
        // fails without it.
        root.getExtensions().getExtraProperties().set("appName", args[1]);
        Project desktop = ProjectBuilder.builder().withName("desktop").withParent(root)
                .withProjectDir(new File(game, "desktop")).build();
        desktop.getPluginManager().apply("java");
        desktop.getPluginManager().apply("eclipse");
        // The root build's dependencies: whatever lies in desktop/libs.
        File[] libs = new File(game, "desktop/libs").listFiles();
        if (libs != null) {
            // These are added before the script runs, so the runtime classpath, and with it dist,
            // includes them.
            desktop.getDependencies().add("implementation", desktop.files((Object[]) libs));
        }

        BuildScript script = new BuildScript();
        script.init(desktop, ((ProjectInternal) desktop).getServices());
        System.out.println(script.run());

        // The classes step, which ProjectBuilder can't execute as tasks.
        SourceSet main = desktop.getExtensions().getByType(SourceSetContainer.class).getByName("main");
        File classesDir = main.getJava().getDestinationDirectory().get().getAsFile();
        // BuildScript sets the source compatibility, so it is read only after run(). With 1.7,
        // javac gets "-source 1.7 -target 1.7".
        String version = desktop.getExtensions().getByType(JavaPluginExtension.class).getSourceCompatibility().toString();
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager files = compiler.getStandardFileManager(null, null, null);
        List<String> options = List.of("-source", version, "-target", version, "-d", classesDir.getPath(),
                "-classpath", main.getCompileClasspath().getAsPath());
        if (!main.getJava().isEmpty() && !compiler.getTask(null, files, null, options, null,
                files.getJavaFileObjectsFromFiles(main.getJava().getFiles())).call()) {
            throw new IllegalStateException("compiling " + main.getJava().getSrcDirs() + " failed");
        }
        desktop.copy(spec -> spec.from(main.getResources().getSrcDirs()).into(main.getOutput().getResourcesDir()));

        // Tasks run in the order named and their dependencies are not followed. Only the classes
        // step above runs before them.
        for (int i = 2; i < args.length; i++) {
            Task task = desktop.getTasks().getByName(args[i]);
            for (File output : task.getOutputs().getFiles()) {
                // Parent folders of each declared output are made first, because the task actions
                // are run bare and the dist jar's folder may not exist yet.
                output.getParentFile().mkdirs();
            }
            for (Action<? super Task> action : task.getActions()) {
                action.execute(task);
            }
        }
        // Gradle's services leave a non-daemon thread behind, so end as Gradle's launcher does.
        System.exit(0);
    }
}
