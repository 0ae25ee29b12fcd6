/*
 * Opens the native download page with the flag and callback info when a page context exists; any
 * exception is swallowed.
 */
package unnamed

import com.valdevia.ajx3.upgrade.NativeDownLoadPage

fun loadDownloadPage(onlyLoadNoDown: Int, callBackInfo: Any?) {
    runCatching {
        AMapPageUtil.getPageContext()?.let { context ->
            val args = Bundle2()
            args.putInt("only_load_no_down", onlyLoadNoDown)
            args.put("call_back_info", callBackInfo)
            context.startPage(NativeDownLoadPage::class.java, args)
        }
    }
}
