package kik.messenger.guide.async;

public interface ResultListener {
    void onItemLoaded(HttpResponse item);

    void onError(String errorMessage);

    /**
     * Download progress in percent, while the request is pending.
     */
    void onItemLoadedAt(HttpResponse item, int percent);
}
