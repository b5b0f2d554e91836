/*
 * Public-field container for four lists: demand lobbies, advertisements, guide stories and orders;
 * each stays null until assigned.
 */
package com.soltevo.findtour.guider.guider.bean;

import java.util.List;

public class Main {
//	需求大厅列表：demandlobbies
//	广告列表：Advertisements
//	槽游故事：Guidestorys
//	订单列表：order
	public List<Demandlobby> demandlobbies;
	public List<Advertisement> Advertisements;
	public List<Guidestory> Guidestorys;
	public List<Order> order;

}
