package unnamed;

/** Where the secondary uploader POSTs each report. */
public class SecondaryUploadConfig {
    public final String url;

    public SecondaryUploadConfig(String url) {
        this.url = url;
    }
}
