/*
 * Event carrying a chosen drug's name, numeric id and unit text, all fixed at construction; the
 * drug search fragment posts it when a result row is tapped.
 */
package com.obrinor.tangmeng.eventbus;

/**
 * 选择药品事件
 */
public class DrugNameEvent {
    private String name;
    private int id;
    private String unit;

    public DrugNameEvent(String name, int id, String unit) {
        this.name = name;
        this.id = id;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getUnit() {
        return unit;
    }
}
