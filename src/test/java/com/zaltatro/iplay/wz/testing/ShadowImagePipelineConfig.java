package com.zaltatro.iplay.wz.testing;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side shadow: Fresco's defaults keep fetched bytes in native memory and resize with its
 * native transcoder, both in Android .so files that the JVM can't load; here it uses its own Java
 * buffers and Java transcoder instead.
 */
@Implements(ImagePipelineConfig.class)
public class ShadowImagePipelineConfig {

    @Implementation
    protected int getMemoryChunkType() {
        return MemoryChunkType.BUFFER_MEMORY;
    }

    /** ImageTranscoderType.JAVA_TRANSCODER. */
    @Implementation
    protected Integer getImageTranscoderType() {
        return 1;
    }
}
