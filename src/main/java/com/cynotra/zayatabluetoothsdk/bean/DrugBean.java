/*
 * Serializable drug entry holding a name, an amount kept as text, an image link and a deletable
 * flag, with getters that parse the amount text into numbers.
 */
package com.cynotra.zayatabluetoothsdk.bean;

import java.io.Serializable;

public class DrugBean implements Serializable {


    private String drug_name;

    private String drug_amount;

    /**
     * Starts false and is not set by any constructor.
     */
    private boolean candelete = false;

    private String drug_imgurl;

    public DrugBean() {
    }


    public DrugBean(String name, String amount) {

        this.drug_name = name;
        this.drug_amount = amount;

    }

    public DrugBean(String name, String amount, String img) {

        this.drug_name = name;
        this.drug_amount = amount;
        this.drug_imgurl = img;
    }

    public String getDrug_imgurl() {
        return drug_imgurl;
    }

    public void setDrug_imgurl(String drug_imgurl) {
        this.drug_imgurl = drug_imgurl;
    }

    @Override
    public String toString() {
        // Leaves out the image link and the deletable flag.
        return "DrugBean{" +
                "drug_name='" + drug_name + '\'' +
                ", drug_amount=" + drug_amount +
                '}';
    }

    public boolean isCandelete() {
        return candelete;
    }

    public void setCandelete(boolean candelete) {
        this.candelete = candelete;
    }

    public String getDrug_name() {
        return drug_name;
    }

    public void setDrug_name(String drug_name) {
        this.drug_name = drug_name;
    }

    public String getDrug_amount() {
        return drug_amount;
    }

    public int getDrug_amount_value() {
        // Null or non-integer text, including decimals such as "1.5", yields 0 because the parse
        // exception is caught and discarded.
        try {
            return Integer.parseInt(drug_amount);
        } catch (Exception e) {
        }
        return 0;
    }

    public double getDrug_amount_value_double() {
        // Accepts decimals, so "1.5" gives 1.5; null or unparseable text gives 0.0.
        try {
            return Double.parseDouble(drug_amount);
        } catch (Exception e) {
        }
        return 0.0;
    }

    public void setDrug_amount(String drug_amount) {
        this.drug_amount = drug_amount;
    }


}
