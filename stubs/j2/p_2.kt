// Stands in for one parsed Play Billing pricing phase.
package j2

import org.json.JSONObject

class p_2(val json: JSONObject)
