/*
 * Sets up and wraps Fresco. init builds an image pipeline whose bitmap memory cache is capped at a
 * quarter of the heap and whose disk cache lives under the app's external cache directory, then
 * initializes Fresco with it. The load overloads all funnel into load(Uri, DraweeView,
 * BaseControllerListener), which swaps a new controller onto the view; prefetch, isCached and
 * getCachedFile query the same pipeline, so init must run before them. download hands the transfer
 * to HttpHelper and forwards its result.
 */
package com.zaltatro.game.framework.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zaltatro.game.framework.network.HttpHelper;

import java.io.File;

public class FrescoHelper {

    /**
     * Heap limit narrowed to int; for a 256 MB limit bitmapCacheSize becomes 64 MB.
     */
    private final static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    private final static int bitmapCacheSize = maxMemory / 4; // 图片最大使用内存
    private static ImagePipelineConfig.Builder configBuilder;

    public static final void init(Context context) {
        // Using the application context keeps the static config builder from holding an activity.
        context = context.getApplicationContext();
        configBuilder = ImagePipelineConfig.newBuilder(context);
        configBuilder = configure(configBuilder, context);
        Fresco.initialize(context, configBuilder.build());
    }

    /**
     * fresco配置
     *
     * @param config
     * @param context
     * @return
     */
    private static ImagePipelineConfig.Builder configure(ImagePipelineConfig.Builder config,
                                                         Context context) {

        // Both byte limits are a quarter of the heap, so with 256 MB the cache and its eviction
        // queue each hold up to 64 MB of bitmaps; the counts are not bounded.
        final MemoryCacheParams bitmapCacheParams =
                new MemoryCacheParams(
                        bitmapCacheSize, // 内存缓存中总图片的最大大小,以字节为单位。
                        Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
                        bitmapCacheSize, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                        Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                        Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。

        // 设置缓存目录
        File baseDirectory = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the root of
        // external storage is used instead, still under a .imageCache folder capped at 200 MB.
        if (baseDirectory == null) {
            baseDirectory = Environment.getExternalStorageDirectory();
        }

        // The supplier hands out the same params object each time, so the limits never change
        // after init.
        config.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return bitmapCacheParams;
                    }
                })
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                        .setBaseDirectoryPath(baseDirectory)
                        .setBaseDirectoryName(".imageCache")
                        .setMaxCacheSize(200 * ByteConstants.MB)
                        .build());

        return config;
    }

    public static void load(Uri uri, DraweeView draweeView, BaseControllerListener controllerListener) {
        // Uri.EMPTY is silently ignored, leaving the view's current image in place.
        if (uri.compareTo(Uri.EMPTY) != 0) {
            // Passing the old controller lets Fresco reuse it rather than allocate a new one;
            // tap-to-retry reloads after a failed fetch.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setTapToRetryEnabled(true)
                    .setOldController(draweeView.getController());
            // The listener may be null, which the shorter overloads pass.
            controllerBuilder.setControllerListener(controllerListener);
            DraweeController controller = controllerBuilder.build();
            draweeView.setController(controller);
        }
    }

    public static void prefetch(final String url) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .build();
        // Fetches into the disk cache only, without decoding into memory; the null caller context
        // means no caller tag is attached.
        imagePipeline.prefetchToDiskCache(imageRequest, null);
    }

    public static void load(String url, DraweeView draweeView, BaseControllerListener controllerListener) {
        // Unlike load(String, DraweeView), this overload neither trims the url nor checks it for
        // emptiness.
        load(Uri.parse(url), draweeView, controllerListener);
    }

    public static void load(Uri uri, DraweeView draweeView) {
        load(uri, draweeView, null);
    }

    public static void load(String url, DraweeView draweeView) {
        if (!TextUtils.isEmpty(url)) {
            load(Uri.parse(url.trim()), draweeView);
        }
    }

    public static void loadResource(int resId, DraweeView draweeView) {
        Uri uri = Uri.parse("res://" +
                GlobalServices.appInfo.getPackageName() +
                "/" + resId);
        load(uri, draweeView);
    }

    public static boolean isCached(Uri uri) {
        boolean hasCache = false;
        if (uri != null) {
            // Looks only at disk caches, main first then small-image, using the encoded key; a
            // null uri gives false and memory-cached bitmaps are not counted.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(ImageRequest.fromUri(uri), "");
            if (ImagePipelineFactory.getInstance()
                    .getMainFileCache().hasKey(cacheKey)) {
                hasCache = true;
            } else if (ImagePipelineFactory.getInstance()
                    .getSmallImageFileCache().hasKey(cacheKey)) {
                hasCache = true;
            }
        }
        return hasCache;
    }

    public static File getCachedFile(Uri uri) {
        File resultFile = null;
        try {
            if (uri != null) {
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(ImageRequest.fromUri(uri), "");
                if (ImagePipelineFactory.getInstance()
                        .getMainFileCache().hasKey(cacheKey)) {
                    BinaryResource resource = ImagePipelineFactory.getInstance()
                            .getMainFileCache().getResource(cacheKey);
                    // The cast assumes a file-backed resource; a cast failure, or an entry evicted
                    // between hasKey and getResource, ends in the catch and returns null.
                    resultFile = ((FileBinaryResource) resource).getFile();
                } else if (ImagePipelineFactory.getInstance()
                        .getSmallImageFileCache().hasKey(cacheKey)) {
                    BinaryResource resource = ImagePipelineFactory.getInstance()
                            .getSmallImageFileCache().getResource(cacheKey);
                    resultFile = ((FileBinaryResource) resource).getFile();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultFile;
    }

    /**
     * 下载文件
     */
    public static void download(String url, String storagePath, final ImageDownloadListener listener) {
        // HttpHelper performs the transfer; a null listener simply drops both outcomes.
        HttpHelper.getInstance().downloadFile(url, storagePath, new HttpHelper.DownloadCallback() {

            @Override
            public void onSuccess(Uri uri) {
                if (listener != null) {
                    listener.onSuccess(uri);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    // 下载图片回调
    public interface ImageDownloadListener {

        void onSuccess(Uri uri);

        void onFailure();
    }
}
