package hk.lanberel.ketradepro.marketinfo.models;

/**
 * Company info from the quote server. partition_desc names the groups and partition gives each
 * group's row count (both "|"-separated); titlevalue holds all rows in order, "|"-separated, each
 * row "title^value"; group_row is the number of columns a row shows.
 */
public class CoInfoPhillip {
    public String coinfo_type;
    public String counter_id;
    public String exchange_code;
    public String product_code;
    public String name;
    public String group_row;
    public String desc;
    public String long_desc;
    public String partition_desc;
    public String partition;
    public String titlevalue;

    public void setCoinfo_type(String v) { coinfo_type = v; }
    public void setCounter_id(String v) { counter_id = v; }
    public void setExchange_code(String v) { exchange_code = v; }
    public void setProduct_code(String v) { product_code = v; }
    public void setName(String v) { name = v; }
    public void setGroup_row(String v) { group_row = v; }
    public void setDesc(String v) { desc = v; }
    public void setLong_desc(String v) { long_desc = v; }
    public void setPartition_desc(String v) { partition_desc = v; }
    public void setPartition(String v) { partition = v; }
    public void setTitlevalue(String v) { titlevalue = v; }

    public String getName() { return name; }
    public String getGroup_row() { return group_row; }
    public String getPartition_desc() { return partition_desc; }
    public String getPartition() { return partition; }
    public String getTitlevalue() { return titlevalue; }
}
