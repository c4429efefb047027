// Stand-in for the bigkoo Android-PickerView library (no registry serves it): an item that gives its own label.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
