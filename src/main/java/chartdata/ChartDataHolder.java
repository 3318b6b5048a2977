package chartdata;

import java.util.List;

/**
 * Receives the rows of a chart request once they have arrived.
 */
public interface ChartDataHolder {
    void onChartData(List<Object> rows);
}
