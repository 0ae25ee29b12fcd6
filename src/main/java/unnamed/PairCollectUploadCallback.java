/*
 * Passes the upload outcome back to its PairCollectTask: a(filePath, countTime) sends the file
 * path and the first frame's rotation to collectFaceCase, a() sends null and 0.
 */
package unnamed;

import faceverify.j;

public class PairCollectUploadCallback implements j {
    public final PairCollectTask task;

    public PairCollectUploadCallback(PairCollectTask task) {
        this.task = task;
    }

    @Override
    public void a(String filePath, String countTime) {
        task.collectFaceCase(filePath,
                task.pairFaces.get(0).faceInfos.get(0).frame.rotation);
    }

    @Override
    public void a() {
        task.collectFaceCase(null, 0);
    }
}
