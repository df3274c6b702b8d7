// Stand-in for the game loaders' Mixin bootstrap: the Mixin service for a plain class path.
package stubs.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Mixin service over the system class loader; warnings and errors go to stderr, the rest is dropped.
 */
public final class MixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {

    private IConsumer<Phase> phases;

    /** Moves Mixin on to the DEFAULT phase and makes the transformer. */
    IMixinTransformer createTransformer() {
        phases.accept(Phase.INIT);
        phases.accept(Phase.DEFAULT);
        return getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    @Override public void wire(Phase phase, IConsumer<Phase> phaseConsumer) { phases = phaseConsumer; }
    @Override public String getName() { return "Stand-in"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    @Override
    public InputStream getResourceAsStream(String name) {
        return ClassLoader.getSystemResourceAsStream(name);
    }

    @Override
    public Class<?> findClass(String name, boolean init) throws ClassNotFoundException {
        return Class.forName(name, init, ClassLoader.getSystemClassLoader());
    }

    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }

    @Override
    public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException {
        return findClass(name, init);
    }

    @Override
    public ClassNode getClassNode(String name, boolean run, int flags) throws IOException {
        // The run flag is ignored, so the node is always the class file as it sits on the class
        // path, while the loaders' services use that flag to run their own transformers first.
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, flags);
            return node;
        }
    }

    @Override public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }

    @Override
    public ClassNode getClassNode(String name, boolean run) throws IOException {
        return getClassNode(name, run, 0);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new LoggerAdapterAbstract(name) {
            @Override public String getType() { return "stderr"; }
            @Override public void catching(Level level, Throwable t) { log(level, "Catching", t); }
            @Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing", t); return t; }

            @Override
            public void log(Level level, String message, Object... params) {
                FormattedMessage m = new FormattedMessage(message, params);
                log(level, m.getMessage(), m.getThrowable());
            }

            @Override
            public void log(Level level, String message, Throwable t) {
                if (level.compareTo(Level.WARN) <= 0) { // FATAL, ERROR, WARN
                    System.err.println("[Mixin/" + level + "] " + message);
                    if (t != null) {
                        t.printStackTrace();
                    }
                }
            }
        };
    }
}
