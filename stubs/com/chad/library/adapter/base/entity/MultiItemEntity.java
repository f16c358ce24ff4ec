// Small working replacement of BaseRecyclerViewAdapterHelper's MultiItemEntity (com.chad.library):
// a data item that tells BaseMultiItemQuickAdapter which of its registered row layouts it uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type the item is shown with; BaseMultiItemQuickAdapter.addItemType maps it to a layout. */
    int getItemType();
}
