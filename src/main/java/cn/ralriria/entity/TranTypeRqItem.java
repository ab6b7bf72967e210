/*
 * Tracks a requested count for one AttacheTypeRun.AttacheTypeItem; addContent can raise the count
 * before TranRequestItem.init flattens it.
 */
package cn.ralriria.entity;

import cn.ralriria.protocol.AttacheTypeRun;

/**
 * 耗材请求item
 *
 */
public class TranTypeRqItem {
    private AttacheTypeRun.AttacheTypeItem tranTypeItem;
    private int Content;

    public TranTypeRqItem(AttacheTypeRun.AttacheTypeItem tranTypeItem, int content){
        this.tranTypeItem = tranTypeItem;
        this.Content = content;
    }
    public AttacheTypeRun.AttacheTypeItem getTranTypeItem() {
        return tranTypeItem;
    }

    public void setTranTypeItem(AttacheTypeRun.AttacheTypeItem tranTypeItem) {
        this.tranTypeItem = tranTypeItem;
    }

    public int getContent() {
        return Content;
    }

    public void setContent(int content) {
        Content = content;
    }
    /**
     * Adds with no bound: a count of 2 plus addContent(3) gives 5, and a negative argument lowers
     * the count.
     */
    public void addContent(int add){
        Content +=add;
    }
}
