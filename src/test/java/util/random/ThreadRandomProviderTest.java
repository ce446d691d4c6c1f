/*
 * Checks that ThreadRandomProvider's getImpl hands out the calling thread's ThreadLocalRandom and
 * that nextInt(3) stays within 0 to 2.
 */
package util.random;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.Test;

public class ThreadRandomProviderTest {
    @Test
    public void handsOutTheThreadsRandom() {
        ThreadRandomProvider provider = new ThreadRandomProvider();
        assertSame(ThreadLocalRandom.current(), provider.getImpl());
        int n = provider.nextInt(3);
        assertTrue(n >= 0 && n < 3);
    }
}
