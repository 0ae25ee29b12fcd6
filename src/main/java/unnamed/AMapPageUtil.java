package unnamed;

public final class AMapPageUtil {
    private AMapPageUtil() {
    }

    /** A page context over the main screen's activity, or null while no main screen is shown. */
    public static PageContext getPageContext() {
        ActivityHolder holder = ServiceLocator.getService(ComponentManager.class).getActivityContext();
        return holder == null || holder.getActivity() == null ? null : new PageContext(holder.getActivity());
    }
}
