/*
 * Subclasses ImagePickerProvider and adds nothing, so it behaves exactly as a FileProvider.
 */
package com.prirevio.kedai.kedaiguanjiastudent.RongIM.provider;

public class MyProvider extends ImagePickerProvider {
}
