package util.random;

import util.AttrUtils;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import random.RandomSourceBase;

/**
 * Random source backed by the calling thread's {@link ThreadLocalRandom}.
 */
public final class ThreadRandomProvider extends RandomSourceBase {
    @Override
    public Random provideRandom() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        AttrUtils.checkNotNullValue(random, "current()");
        return random;
    }
}
