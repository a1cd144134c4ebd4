package com.ebay.app.search.savedSearch.models;

import com.ebay.app.search.models.SearchOrigin;
import com.ebay.app.search.models.SearchParameters;
import com.ebay.app.search.models.SearchParametersFactory;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A search the user saved: its name, its search URL and its alert channels, as the server keeps
 * it, plus whether it has new results since it was last seen. Two saved searches are equal when
 * their ids are equal.
 */
@Root(name = "alert", strict = false)
public class SavedSearch {

    /**
     * A saved search is checked for new results at most once in this time.
     */
    private static final long CHECK_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    public enum AlertType {
        SAVED_SEARCH
    }

    @Element(required = false)
    private String id;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String description;
    @Element(name = "search-url", required = false)
    private String searchUrl;
    @Element(name = "alert-type", required = false)
    private AlertType alertType;
    @ElementList(name = "destinations", entry = "destination", required = false)
    private List<SavedSearchAlertType> alerts;
    private boolean hasNewResults;
    private long lastChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    /**
     * The parameters read back from the search URL, with the saved search origin.
     */
    public SearchParameters getSearchParameters() {
        return SearchParametersFactory.getInstance().createSearchParameters(searchUrl, SearchOrigin.SAVED_SEARCH);
    }

    public AlertType getAlertType() {
        return alertType;
    }

    public void setAlertType(AlertType alertType) {
        this.alertType = alertType;
    }

    public List<SavedSearchAlertType> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<SavedSearchAlertType> alerts) {
        this.alerts = alerts;
    }

    public boolean hasNewResults() {
        return hasNewResults;
    }

    public void setHasNewResults(boolean hasNewResults) {
        this.hasNewResults = hasNewResults;
    }

    public void setLastChecked(long lastChecked) {
        this.lastChecked = lastChecked;
    }

    /**
     * @param now the current time in milliseconds
     * @return true once the check interval has passed since the last check
     */
    public boolean isCheckDue(long now) {
        return now - lastChecked >= CHECK_INTERVAL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SavedSearch)) return false;
        return Objects.equals(id, ((SavedSearch) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
