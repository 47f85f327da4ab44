package kik.messenger.guide.async;

public interface ResultListener {
    void onItemLoaded(HttpResponse item);

    void onError(String errorMessage);

    /**
     * Same as onItemLoaded, but it also passes the request code.
     */
    void onItemLoadedAt(HttpResponse item, int requestCode);
}
