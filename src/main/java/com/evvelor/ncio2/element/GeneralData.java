package com.evvelor.ncio2.element;

/**
 * 能够返回波形原始数据的对象的借口
 */
public interface GeneralData {

    /**
     * 获取波形原始数据
     * @return  波形原始数据
     */
    public Float[] getDatas();
}
