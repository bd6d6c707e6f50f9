/*
 * Stands in for Liferay Portal 7.2's JSONFactoryImpl (portal-impl cannot start outside the portal): a JSONFactory
 * over org.json whose JSONObject and JSONArray read as the portal's do (opt* semantics: "" for a missing string,
 * NaN for a missing double, 0 for a missing long, null for a missing object or array).
 */
package stub.portal;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONException;
import com.liferay.portal.kernel.json.JSONFactory;
import com.liferay.portal.kernel.json.JSONObject;

public class Json extends Stub {

	public static JSONFactory factory() {
		return Stub.of(
			JSONFactory.class, "createJSONObject/0", (Fn)a -> object(new org.json.JSONObject()), "createJSONObject/1",
			(Fn)a -> {
				try {
					return object(new org.json.JSONObject((String)a[0]));
				}
				catch (org.json.JSONException e) {
					throw new JSONException(e.getMessage(), e);
				}
			});
	}

	static JSONObject object(org.json.JSONObject o) {
		if (o == null) {
			return null;
		}

		return new Json(
			o
		).on(
			"getString", (Fn)a -> o.optString((String)a[0])
		).on(
			"getDouble", (Fn)a -> (a.length == 1) ? o.optDouble((String)a[0]) : o.optDouble((String)a[0], (Double)a[1])
		).on(
			"getLong", (Fn)a -> o.optLong((String)a[0])
		).on(
			"getJSONObject", (Fn)a -> object(o.optJSONObject((String)a[0]))
		).on(
			"getJSONArray", (Fn)a -> array(o.optJSONArray((String)a[0]))
		).on(
			"length", (Fn)a -> o.length()
		).on(
			"put",
			(Fn)a -> {
				Json json = Stub.handler(a[1], Json.class);

				o.put((String)a[0], (json == null) ? a[1] : json._json);

				return SELF;
			}
		).as(
			JSONObject.class
		);
	}

	static JSONArray array(org.json.JSONArray o) {
		if (o == null) {
			return null;
		}

		return new Json(
			o
		).on(
			"getJSONObject", (Fn)a -> object(o.optJSONObject((Integer)a[0]))
		).on(
			"length", (Fn)a -> o.length()
		).as(
			JSONArray.class
		);
	}

	private Json(Object json) {
		super("JSON");

		_json = json;

		on("toString", (Fn)a -> json.toString());
	}

	private final Object _json;

}
