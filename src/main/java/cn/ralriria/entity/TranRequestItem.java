/*
 * Flat upload record of a consumable type id and a count, built from a TranTypeRqItem by init.
 */
package cn.ralriria.entity;

/**
 * 耗材上传
 *
 */
public class TranRequestItem {
    public String TransportTypeId;//耗材ID
    public int Content;//耗材数量

    public static TranRequestItem init(TranTypeRqItem item){
        TranRequestItem ti = new TranRequestItem();
        ti.Content = item.getContent();
        ti.TransportTypeId =item.getTranTypeItem().getTransportTypeId();
        return ti;
    }
}
