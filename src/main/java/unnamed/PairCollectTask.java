/*
 * Runs on a worker thread for each batch of paired face frames reported with code 100. If the
 * first pair has frame data, an upload task k is built from its face infos and named by the
 * current time, and its result comes back through PairCollectUploadCallback; otherwise
 * collectFaceCase runs at once with no video. collectFaceCase uploads the video and meta JSON with
 * OssUploader when an OSS config exists, logs the outcome, and lowers the owner's pending-upload
 * count.
 */
package unnamed;

import com.dtf.face.config.OSSConfig;
import com.dtf.face.log.RecordService;
import com.dtf.toyger.base.face.ToygerPairFaceInfo;

import faceverify.a_2;
import faceverify.h;
import faceverify.k;

import java.util.List;
import java.util.Map;

public class PairCollectTask implements Runnable {

    public final FaceVerifyController owner;
    public final List<ToygerPairFaceInfo> pairFaces;
    public final Map<String, String> metaInfo;

    public PairCollectTask(FaceVerifyController outer, List<ToygerPairFaceInfo> pairFaceInfo, Map<String, String> metaInfo) {
        owner = outer;
        this.pairFaces = pairFaceInfo;
        this.metaInfo = metaInfo;
    }

    @Override
    public void run() {
        // Only the first pair is examined; the other pairs in the list are not used here.
        if (pairFaces.get(0).faceInfos != null
                && pairFaces.get(0).faceInfos.size() > 0
                && pairFaces.get(0).faceInfos.get(0).frame.data != null
                && pairFaces.get(0).faceInfos.get(0).frame.data.length > 0) {
            k uploadTask = new k(
                    h.a(pairFaces.get(0).faceInfos),
                    a_2.a("").append(System.currentTimeMillis()).toString(),
                    new PairCollectUploadCallback(this));
            // The frame size is taken from the first face frame of the first pair.
            int width = pairFaces.get(0).faceInfos.get(0).frame.width;
            int height = pairFaces.get(0).faceInfos.get(0).frame.height;
            uploadTask.d = 0;
            uploadTask.e = width;
            uploadTask.f = height;
            uploadTask.j = ConstantsHolder.S;
            uploadTask.b();
        } else {
            collectFaceCase(null, 0);
        }
    }

    /**
     * Every path out of run reaches this method, directly or through one of
     * PairCollectUploadCallback's two methods, and it always lowers pendingUploads once.
     */
    public void collectFaceCase(String videoFilePath, int rotation) {
        OSSConfig ossConfig = FaceVerifyManager.getInstance().getOssConfigOrLoad();
        String bucketName = "NULL";
        String videoFileName = null;
        OssUploader.UploadResult videoFileUploadResult = null;
        String metaInfoFileName = null;
        OssUploader.UploadResult metaInfoFileUploadResult = null;
        if (ossConfig != null) {
            bucketName = ossConfig.BucketName;
            // The video is uploaded only when a file path was given, under a name that includes
            // the rotation.
            if (videoFilePath != null) {
                videoFileName = FileUtil.buildFileName(ossConfig.FileNamePrefix,
                        "faceCollect" + "_" + rotation, "");
                videoFileUploadResult = OssUploader.upload(
                        ossConfig.OssEndPoint, ossConfig.AccessKeyId, ossConfig.AccessKeySecret, ossConfig.SecurityToken,
                        ossConfig.BucketName, videoFileName,
                        FileUtil.readFile(videoFilePath));
            }
            metaInfoFileName = FileUtil.buildFileName(ossConfig.FileNamePrefix,
                    "faceCollect", "json");
            // The meta JSON is uploaded only when metaInfo has a "metaInfo" entry; otherwise its
            // fields are logged as "Null".
            if (metaInfo.get("metaInfo") != null) {
                metaInfoFileUploadResult = OssUploader.upload(
                        ossConfig.OssEndPoint, ossConfig.AccessKeyId, ossConfig.AccessKeySecret, ossConfig.SecurityToken,
                        ossConfig.BucketName, metaInfoFileName,
                        metaInfo.get("metaInfo").getBytes());
            }
        }
        RecordService.getInstance().recordEvent(
                2, "faceCaseCollect",
                "bucketName", ossConfig != null ? ossConfig.BucketName : bucketName,
                "videoFileName", videoFileName == null ? "Null" : videoFileName,
                "isVideoSuccess", videoFileUploadResult == null ? "Null" : String.valueOf(videoFileUploadResult.success),
                "metaInfoFileName", metaInfoFileUploadResult == null ? "Null" : metaInfoFileName,
                "isMetaInfoSuccess", metaInfoFileUploadResult == null ? "Null" : String.valueOf(metaInfoFileUploadResult.success));
        // Decrementing before releaseVideoWhenIdle lets the last task to finish free the video
        // cache after release.
        owner.pendingUploads.decrementAndGet();
        owner.releaseVideoWhenIdle();
        RecordService.getInstance().flush(false);
    }
}
