/*
 * Passes a resource through unchanged, for cases where no conversion is needed.
 */
package transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * Holds no state, so one shared instance can serve every resource type.
     */
    public static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

    @Override // transcode.ResourceTranscoder
    public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
        return toTranscode;
    }
}
