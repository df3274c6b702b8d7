// Stand-in for the game loaders' Mixin bootstrap: a Java agent that starts the real Mixin library.
package stubs.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Arrays;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Starts Mixin for the client side and runs each class the JVM loads through Mixin's transformer.
 * Mixin configs may still be added afterwards, until the first class is mixed.
 */
public final class MixinAgent {

    /** Classes left alone: the JDK, Mixin and its libraries, and this agent. */
    private static final String[] SKIPPED = {"java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/", "stubs/launch/"};

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        System.setProperty("mixin.service", MixinService.class.getName());
        MixinBootstrap.init();
        // The side is always CLIENT in this stub, whereas the game loaders set it from the side
        // they actually run on.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinService service = (MixinService) org.spongepowered.asm.service.MixinService.getService();
        IMixinTransformer transformer = service.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (name == null || Arrays.stream(SKIPPED).anyMatch(name::startsWith)) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception silently, so report it here.
                    System.err.println("[Mixin] failed to transform " + name);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
