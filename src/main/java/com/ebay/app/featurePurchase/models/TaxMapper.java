/*
 * Converts between raw tax records and Tax objects in both directions, copying the type, localized
 * name, amount and currency code field by field. The list methods return an empty list for null or
 * empty input.
 */
package com.ebay.app.featurePurchase.models;

import com.ebay.app.featurePurchase.models.raw.RawTax;

import java.util.ArrayList;
import java.util.List;

public class TaxMapper {

    public ArrayList<Tax> mapRawTaxesToTaxes(ArrayList<RawTax> rawTaxes){
        ArrayList<Tax> taxes = new ArrayList<>();
        if(rawTaxes != null && !rawTaxes.isEmpty()){
            for(RawTax rawTax : rawTaxes){
                // currencyIsoCode is a nested object; its value becomes the currency string, or
                // null when the object is absent.
                Tax tax = new Tax(rawTax.taxType, rawTax.localizedName, rawTax.amount, rawTax.currencyIsoCode != null ? rawTax.currencyIsoCode.value : null);
                taxes.add(tax);
            }
        }
        return taxes;
    }

    public Tax mapRawTaxToTax(RawTax rawTax) {
        return new Tax(rawTax.taxType, rawTax.localizedName, rawTax.amount, rawTax.currencyIsoCode != null ? rawTax.currencyIsoCode.value : null);
    }

    public ArrayList<RawTax> mapTaxesToRawTaxes(List<Tax> taxes){
        ArrayList<RawTax> rawTaxes = new ArrayList<>();
        if(taxes != null && !taxes.isEmpty()){
            for(Tax tax : taxes){
                // The currency string is passed to the RawTax constructor as it is.
                RawTax rawTax = new RawTax(tax.getTaxType(), tax.getLocalizedName(), tax.getAmount(), tax.getCurrencyIsoCodeValue());
                rawTaxes.add(rawTax);
            }
        }
        return rawTaxes;
    }
}
