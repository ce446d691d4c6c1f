/*
 * Adapts ThreadLocalRandom to Kotlin's AbstractPlatformRandom through getImpl.
 */
package util.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

/**
 * Random source backed by the calling thread's {@link ThreadLocalRandom}.
 */
public final class ThreadRandomProvider extends AbstractPlatformRandom {
    @Override
    public Random getImpl() {
        // Fetched on each call, so a provider shared across threads gives each thread its own
        // generator.
        ThreadLocalRandom random = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(random, "current()");
        return random;
    }
}
