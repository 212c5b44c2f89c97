/*
 * Reads and writes the system clipboard through ClipboardManager, guarding against a null context
 * and a missing service, and printing exceptions instead of throwing them.
 */
package app.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 功能描述：对应剪切板的工具类
 */
public class ClipboardUtils  {
  
  //获取剪切板的内容
  public static CharSequence getClipboardText(Context applicationContext, CharSequence defaultContent) {
    if(applicationContext == null){
      return defaultContent;
    }
    // The default is returned when the context is null, the service is unavailable, the clip has
    // no items or an exception occurs.
    CharSequence result = defaultContent;
    try {
      ClipboardManager clipboard = (ClipboardManager) applicationContext
          .getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboard != null) {
        ClipData clipData = clipboard.getPrimaryClip();
        if(clipData != null && clipData.getItemCount()>0) {
          // Takes the last item of the primary clip; its getText result, even null for a non-text
          // item, replaces the default.
          ClipData.Item item = clipData.getItemAt(clipData.getItemCount() - 1);
          result = item.getText();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  //将内容复制到剪切板
  public static void copyToClipboard(Context applicationContext, CharSequence content) {
    // A null context or empty content leaves the clipboard untouched.
    if(applicationContext == null || TextUtils.isEmpty(content)){
      return ;
    }
    try {
      ClipboardManager clipboard = (ClipboardManager) applicationContext
          .getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboard != null) {
        // A plain-text clip with no label replaces the current primary clip.
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
