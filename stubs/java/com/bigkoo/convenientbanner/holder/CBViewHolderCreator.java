/*
 * Stand-in for the ConvenientBanner library's holder factory: one holder per page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
