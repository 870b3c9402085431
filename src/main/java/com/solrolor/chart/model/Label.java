package com.solrolor.chart.model;

/**
 * @Desc: 分区表项
 * <p>
 * One entry of the partition table reported in the device info of the activation request:
 * name, type, subtype, start address and size, as in the ESP32 flash layout.
 */
public class Label {

    private final String label;
    private final int type;
    private final int subtype;
    private final int address;
    private final int size;

    public Label(String label, int type, int subtype, int address, int size) {
        this.label = label;
        this.type = type;
        this.subtype = subtype;
        this.address = address;
        this.size = size;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getAddress() {
        return address;
    }

    public int getSize() {
        return size;
    }
}
