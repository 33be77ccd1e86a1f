/*
 * Plain holder for a gift's id, name, price and price-type number, set once by the constructor.
 */
package com.seltatia.projectx.xb;

public class GiftInfo  {
	public int nID = 0;
	public String name = null;
	public int nPrices = 0;
	public int nPricesType = 0;
	
	public GiftInfo(int _nID,String _name,int _nPrices,int _nPricesType) {
		nID = _nID;		
		name = _name ;
		nPrices = _nPrices;
		nPricesType = _nPricesType;
	}
	
}
