/*
 * Subclasses the support FileProvider without adding any members or behaviour.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM.provider;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
