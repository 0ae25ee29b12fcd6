package unnamed;

/**
 * Sonuç döndüren geri çağrı arayüzü
 */
public interface ResultCallback<T> {
    /**
     * Sonucu döndürür
     * @param result Sonuç
     */
    void onResult(T result);
}
