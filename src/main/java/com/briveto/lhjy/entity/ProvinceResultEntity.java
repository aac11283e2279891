/*
 * Serializable holder for an area, a city and a province, each as a name and ID pair.
 */
package com.briveto.lhjy.entity;

import java.io.Serializable;

public class ProvinceResultEntity implements Serializable {
	public String str_area;
	public String id_area;
	public String str_city;
	public String id_city;
	public String str_provicne;
	public String id_provicne;
}
