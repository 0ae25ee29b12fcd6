package unnamed;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages and starts image load requests, pausing, resuming and restarting them on lifecycle and
 * connectivity events.
 */
public class RequestManager implements ComponentCallbacks2, LifecycleListener {

  public static final RequestOptions bitmapOptions;

  static {
    // Locked options that decode the resource as a Bitmap.
    bitmapOptions = RequestOptions.ofType(Bitmap.class).lock();
    RequestOptions.ofType(GifDrawable.class).lock();
    RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
        .priority(Priority.LOW)
        .skipMemoryCache(true);
  }

  public final Glide glide;
  public final Context context;

  public final Lifecycle2 lifecycle;

  @GuardedBy("this")
  public final RequestTracker requestTracker;
  @GuardedBy("this")
  public final TreeNode treeNode;
  @GuardedBy("this")
  public final TargetTracker targetTracker = new TargetTracker();

  /**
   * Posted when the constructor runs on the main thread. onDestroy removes it, so a still-pending
   * post cannot register a manager that has already been destroyed.
   */
  public final Runnable addSelfRunnable = new Runnable() {
    @Override
    public void run() {
      lifecycle.addListener(RequestManager.this);
    }
  };

  public final ConnectivityMonitor connectivityMonitor;
  /**
   * A copy-on-write list lets callers iterate while listeners are added. The getter returns this
   * live list, not a snapshot.
   */
  public final CopyOnWriteArrayList<RequestListener<Object>> defaultRequestListeners;

  @GuardedBy("this")
  public RequestOptions requestOptions;
  /**
   * Defaults to false, so onTrimMemory does nothing until this flag is set.
   */
  public boolean trimMemoryClear;

  public RequestManager(
      @NonNull Glide glide,
      @NonNull Lifecycle2 lifecycle,
      @NonNull TreeNode treeNode,
      @NonNull Context context) {
    this(
        glide,
        lifecycle,
        treeNode,
        new RequestTracker(),
        glide.getConnectivityMonitorFactory(),
        context);
  }

  public RequestManager(
      Glide glide,
      Lifecycle2 lifecycle,
      TreeNode treeNode,
      RequestTracker requestTracker,
      ConnectivityMonitorFactory factory,
      Context context) {
    this.glide = glide;
    this.lifecycle = lifecycle;
    this.treeNode = treeNode;
    this.requestTracker = requestTracker;
    this.context = context;

    connectivityMonitor =
        factory.build(
            context.getApplicationContext(), new ConnectivityListener(requestTracker));

    // On the main thread, adding this manager as a lifecycle listener is deferred to a posted
    // runnable. On other threads it happens immediately.
    if (Util.isOnMainThread()) {
      Util.postOnMainThread(addSelfRunnable);
    } else {
      lifecycle.addListener(this);
    }
    // The connectivity monitor is always registered immediately, whatever thread this runs on.
    lifecycle.addListener(connectivityMonitor);

    defaultRequestListeners =
            new CopyOnWriteArrayList<>(glide.getRegistry().getRequestListeners());

    setRequestOptions(glide.getRegistry().getDefaultRequestOptions());

    glide.registerRequestManager(this);
  }

  public synchronized void setRequestOptions(@NonNull RequestOptions toSet) {
    requestOptions = toSet.clone().autoClone();
  }

  // Public API.
  @SuppressWarnings({"unchecked"})
  @NonNull
  @CheckResult
  public <ResourceType> RequestBuilder<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    return new RequestBuilder<>(glide, this, resourceClass, context);
  }

  /**
   * Returns a request builder that loads the resource as a {@link android.graphics.Bitmap}.
   *
   * @return A new request builder for loading a {@link android.graphics.Bitmap}.
   */
  @NonNull
  @CheckResult
  public RequestBuilder<Bitmap> asBitmap() {
    // Every bitmap builder gets the shared locked bitmapOptions.
    return as(Bitmap.class).apply(bitmapOptions);
  }

  /**
   * Returns a request builder that loads the resource as a {@link
   * android.graphics.drawable.Drawable}.
   *
   * @return A new request builder for loading a {@link android.graphics.drawable.Drawable}.
   */
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> asDrawable() {
    return as(Drawable.class);
  }

  /**
   * A helper method equivalent to calling {@link #asDrawable()} and then {@link
   * RequestBuilder#load(Object)} with the given file.
   *
   * @see #asDrawable()
   * @see RequestBuilder#load(Object)
   */
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> loadFromFile(@Nullable File file) {
    return asDrawable().load(file);
  }

  public synchronized RequestOptions getRequestOptions() {
    return requestOptions;
  }

  /**
   * Returns the {@link TransitionOptions} registered for the given transcode class.
   */
  @NonNull
  public <T> TransitionOptions<?, T> getTransitionOptions(Class<T> transcodeClass) {
    return glide.getRegistry().getTransitionOptions(transcodeClass);
  }

  /** Resumes the requests of this RequestManager. */
  public synchronized void resumeRequests() {
    requestTracker.resumeRequests();
  }

  /**
   * Cancels the request of the given target, if any, and clears its resources.
   */
  public void clear(@Nullable final Target<?> target) {
    // A null target is a no-op.
    if (target == null) {
      return;
    }

    untrackTarget(target);
  }

  /**
   * Lifecycle callback that resumes paused requests.
   */
  @Override
  public synchronized void onStart() {
    resumeRequests();
    targetTracker.onStart();
  }

  /**
   * Lifecycle callback that pauses in progress loads.
   */
  @Override
  public synchronized void onStop() {
    pauseRequests();
    targetTracker.onStop();
  }

  /**
   * Lifecycle callback that clears all tracked targets and requests and unregisters this
   * RequestManager.
   */
  @Override
  public synchronized void onDestroy() {
    // Tracked targets are cleared before both trackers are emptied. Listener and callback removal
    // then stops further lifecycle and connectivity events from reaching this manager.
    targetTracker.onDestroy();
    for (Target<?> target : targetTracker.getAll()) {
      clear(target);
    }
    targetTracker.clear();
    requestTracker.clearRequests();
    lifecycle.removeListener(this);
    lifecycle.removeListener(connectivityMonitor);
    Util.removeCallbacks(addSelfRunnable);
    glide.unregisterRequestManager(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Do nothing.
  }

  @Override
  public void onLowMemory() {}

  /**
   * Stops the requests of this RequestManager and its descendants when called with {@link
   * ComponentCallbacks2#TRIM_MEMORY_MODERATE} and {@link #trimMemoryClear} is set.
   *
   * @see #clearMemory()
   */
  @Override
  public void onTrimMemory(int level) {
    // Only the exact TRIM_MEMORY_MODERATE level reacts. Higher and lower trim levels are ignored.
    if (level == ComponentCallbacks2.TRIM_MEMORY_MODERATE && trimMemoryClear) {
      clearMemory();
    }
  }

  /**
   * Stops all requests of this RequestManager and of its descendants.
   *
   * @see #onTrimMemory(int)
   */
  public synchronized void clearMemory() {
    stopRequests();
    // Descendants come from treeNode. Each is stopped through its own synchronized stopRequests.
    for (RequestManager requestManager : treeNode.getDescendants()) {
      requestManager.stopRequests();
    }
  }

  /** Stops all requests. */
  public synchronized void stopRequests() {
    requestTracker.pauseAllRequests();
  }

  /** Pauses the requests of this RequestManager. */
  public synchronized void pauseRequests() {
    requestTracker.pauseRequests();
  }

  /** Tracks the target and runs the given request. */
  public synchronized void track(@NonNull Target<?> target, @NonNull Request request) {
    // The target is tracked before its request runs, so lifecycle events during the run already
    // reach it.
    targetTracker.track(target);
    requestTracker.runRequest(request);
  }

  /**
   * Cancels the request of the target and clears it when neither this RequestManager nor Glide
   * still holds it.
   *
   * @see RequestManager#clear(Target)
   */
  public final void untrackTarget(@NonNull Target<?> target) {
    // The request is cleared here only if this manager did not take the target, Glide has no
    // registration for it, and it still holds a request.
    boolean isOwnedByUs = removeFromTracker(target);
    Request request = target.getRequest();
    if (!isOwnedByUs && !glide.isRegistered(target) && request != null) {
      target.setRequest(null);
      request.clear();
    }
  }

  /**
   * Stops tracking the target if the request tracker accepts its request. Returns true if the
   * target has no request or was removed.
   */
  public synchronized boolean removeFromTracker(@NonNull Target<?> target) {
    Request request = target.getRequest();
    // A target without a request counts as removed, so untrackTarget has nothing to clear.
    if (request == null) {
      return true;
    }

    // The tracker clears and drops the request. The target is untracked and detached only when the
    // tracker held that request. Otherwise false is returned and the target stays tracked.
    if (requestTracker.clearAndRemove(request)) {
      targetTracker.untrack(target);
      target.setRequest(null);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public synchronized String toString() {
    return super.toString() + "{tracker=" + requestTracker + ", treeNode=" + treeNode + "}";
  }

  public List<RequestListener<Object>> getDefaultRequestListeners() {
    return defaultRequestListeners;
  }

  public class ConnectivityListener
          implements ConnectivityMonitor.ConnectivityChangeListener {
    @GuardedBy("RequestManager.this")
    public final RequestTracker requestTracker;

    public ConnectivityListener(@NonNull RequestTracker requestTracker) {
      this.requestTracker = requestTracker;
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
      // Only reconnection restarts requests; losing connectivity changes nothing. The lock is the
      // outer manager, matching the guard on requestTracker.
      if (isConnected) {
        synchronized (RequestManager.this) {
          requestTracker.restartRequests();
        }
      }
    }
  }
}
