/* Stand-in for the face SDK's callback of a video task: the video's path and the time taken, or failure. */
package faceverify;

public interface j {
    void a(String filePath, String countTime);

    void a();
}
