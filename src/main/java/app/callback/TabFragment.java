/*
 * Fills the three request hooks of its AdapterHost base: a fixed reply action, the manager's
 * world-indices action and a path whose type parameter follows indexType.
 */
package app.callback;

import com.joanzapata.pdfview.HttpConnectionManager;

import app.market.model.IndexesTabItem;

/**
 * One index table of MarketIndexesFragment: the indexes of a region (HK, China, Global), from
 * "MobileAPI/world_indices.php?type=HK|CN|GLOBAL".
 */
public final class TabFragment extends AdapterHost {
    public IndexesTabItem indexType = IndexesTabItem.HK;

    public void setIndexType(IndexesTabItem indexType) {
        this.indexType = indexType;
    }

    @Override
    public String getResultAction() {
        return "QUOTE_ENQ_WORLD_INDICES_CALL";
    }

    @Override
    public String getRequestAction(HttpConnectionManager manager) {
        return manager.QUOTE_ENQ_WORLD_INDICES;
    }

    @Override
    public String getRequestPath() {
        // indexType is read on every call, so the path follows the latest setIndexType; until then
        // it uses the region of HK.
        return "MobileAPI/world_indices.php?type=" + indexType.region;
    }
}
