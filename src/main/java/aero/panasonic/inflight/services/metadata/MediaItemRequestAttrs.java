/*
 * Holds the paging option and the set of field names for a media item request, with no checks.
 * Both values stay null until set, and the getters return the references that were stored.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.common.v2.PagingOption;

import java.util.Set;

/**
 * Paging and requested fields of a media item request.
 */
public class MediaItemRequestAttrs {
    private PagingOption pagingOption;
    private Set<String> selectedFields;

    public PagingOption getPagingOption() {
        return pagingOption;
    }

    public void setPagingOption(PagingOption pagingOption) {
        this.pagingOption = pagingOption;
    }

    public Set<String> getSelectedFields() {
        return selectedFields;
    }

    public void setSelectedFields(Set<String> selectedFields) {
        this.selectedFields = selectedFields;
    }
}
