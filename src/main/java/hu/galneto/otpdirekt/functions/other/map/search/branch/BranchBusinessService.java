package hu.galneto.otpdirekt.functions.other.map.search.branch;

import hu.galneto.otpdirekt.functions.other.map.SearchListAncestor;

import java.util.Map;

/**
 * Eager singleton whose map is never built here; only setMap assigns a map.
 */
public class BranchBusinessService extends SearchListAncestor {

    //-- Singleton
    private static BranchBusinessService instance = new BranchBusinessService();

    private BranchBusinessService() {
    }

    public static BranchBusinessService instance() {
        return instance;
    }
    //-- Singleton

    public void refresh() {
        // Both maps come from BranchService's one download, so its map is dropped too; the next
        // initMapIfNeeded call then downloads again through BranchService.
        map = null;
        BranchService.instance().refresh();
    }

    @Override
    protected void initMapIfNeeded() {
        // When the map is absent, initialisation is delegated to
        // BranchService.instance().initMapIfNeeded().
        if (map == null) {
            BranchService.instance().initMapIfNeeded();
        }
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
