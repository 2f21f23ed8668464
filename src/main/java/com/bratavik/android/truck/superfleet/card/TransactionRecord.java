/*
 * Holds one consumption record for Jackson 1.x JSON mapping. Getter and setter auto-detection is
 * off, so only the @JsonProperty fields are read and written, under the listed names: psamId
 * appears as psamID and cardTransId as iCCardTransID. Null String fields are left out of the
 * output, while the int fields are primitives and always appear, as 0 when unset.
 */
package com.bratavik.android.truck.superfleet.card;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 消费记录实体类
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TransactionRecord {
    /**
     * 金额
     */
    @JsonProperty("amount")
    private String amount;

    /**
     * 操作类型
     */
    @JsonProperty("operationKind")
    private int operationKind;

    /**
     * PSAM卡ID
     */
    @JsonProperty("psamID")
    private String psamId;

    /**
     * 日期
     */
    @JsonProperty("date")
    private String date;

    /**
     * 时间
     */
    @JsonProperty("time")
    private String time;

    /**
     * 交易记录流水号
     */
    @JsonProperty("iCCardTransID")
    private int cardTransId;

    /**
     * 发送APDU指令的索引值
     */
    @JsonProperty("recordsIndex")
    private int recordsIndex;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getOperationKind() {
        return operationKind;
    }

    public void setOperationKind(int operationKind) {
        this.operationKind = operationKind;
    }

    public String getPsamId() {
        return psamId;
    }

    public void setPsamId(String psamId) {
        this.psamId = psamId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCardTransId() {
        return cardTransId;
    }

    public void setCardTransId(int cardTransId) {
        this.cardTransId = cardTransId;
    }

    public int getRecordsIndex() {
        return recordsIndex;
    }

    public void setRecordsIndex(int recordsIndex) {
        this.recordsIndex = recordsIndex;
    }
}
