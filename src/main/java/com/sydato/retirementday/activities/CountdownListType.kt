/*
 * Gives Gson the generic list-of-countdown-items type through a TypeToken subclass.
 */
package com.sydato.retirementday.activities

import com.sydato.retirementday.models.CountdownItem
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class CountdownListType : TypeToken<ArrayList<CountdownItem?>?>() {}
