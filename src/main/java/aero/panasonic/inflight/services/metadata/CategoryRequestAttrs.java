package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;

/**
 * Paging of a request; null asks for everything.
 */
public class CategoryRequestAttrs {
    private PagingOption pagingOption;

    public PagingOption getPagingOption() {
        return pagingOption;
    }

    public void setPagingOption(PagingOption pagingOption) {
        this.pagingOption = pagingOption;
    }
}
