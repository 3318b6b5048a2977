package resource;

/**
 * Something a capture session holds (a Surface, a recorder) that must be given back when the
 * session ends.
 */
public interface CloseableResource {
    void release();
}
