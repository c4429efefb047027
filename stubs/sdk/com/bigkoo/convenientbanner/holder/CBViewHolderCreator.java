// Stand-in for the bigkoo ConvenientBanner library (no registry serves it): makes a Holder per banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
