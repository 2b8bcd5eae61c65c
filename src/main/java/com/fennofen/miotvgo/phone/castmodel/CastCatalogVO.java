/*
 * Holds one catalog response: a status object, a list of cast history items, and region, language,
 * label and code strings, all exposed through plain getters and setters with no logic between
 * them.
 */
package com.fennofen.miotvgo.phone.castmodel;

import java.util.List;

public class CastCatalogVO {

    private OtpResponse status;
    /**
     * The string fields start empty rather than null, so their getters never return null unless a
     * setter passes null; status and items start null.
     */
    private String region = "";
    private String language = "";
    private List<CastHistory> items;
    private String label = "";
    private String code = "";

    public String getCode() {
        return code;
    }

    public OtpResponse getStatus() {
        return status;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguage() {
        return language;
    }

    public List<CastHistory> getItems() {

        // Returns the stored list reference itself, so callers share and can change it; null until
        // setItems is called.
        return items;
    }

    public String getLabel() {
        return label;
    }

    public void setSearchQuery(String searchQuery) {

    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(OtpResponse status) {
        this.status = status;
    }

    public void setSortOrder(String sortOrder) {

    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPageSize(String pageSize) {

    }

    public void setPageToken(String pageToken) {

    }

    public void setFilterText(String filterText) {

    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setItems(List<CastHistory> items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
