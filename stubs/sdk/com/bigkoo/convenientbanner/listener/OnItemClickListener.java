// Stand-in for the bigkoo ConvenientBanner library (no registry serves it): a banner page was clicked.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
