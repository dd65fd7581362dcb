/*
 * Holds a fixed set of test SIP accounts, filled once by the static initializer, in two views.
 * ITEMS keeps insertion order, which list positions elsewhere index into, and ITEM_MAP finds a
 * person by userid.
 */
package cn.x8p.talkie.ui.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonList
{
	public static class Person
	{
		public String userid;
		public String username;
		public String password;
		public String realm;
		public String sipAddress;

		public Person(String id, String name, String password, String realm,
				String uri)
		{
			this.userid = id;
			this.username = name;
			this.password = password;
			this.realm = realm;
			this.sipAddress = uri;
		}

		@Override
		public String toString()
		{
			// A list adapter that renders each item by toString shows the username.
			return username;
		}
	}

	public static List<Person> ITEMS = new ArrayList<Person>();
	public static Map<String, Person> ITEM_MAP = new HashMap<String, Person>();
	/**
	 * Adds to both collections; a duplicate userid would add a second list entry but replace the
	 * map entry, leaving the two out of step.
	 */
	private static void addItem(Person item)
	{
		ITEMS.add(item);
		ITEM_MAP.put(item.userid, item);
	}

	static
	{
		addItem(new Person("demo1", "demo1", "PASSWORD_PLACEHOLDER", "sip.linphone.org",
				"sip:demo1@sip.linphone.org"));
		addItem(new Person("demo2", "demo2", "PASSWORD_PLACEHOLDER", "sip.linphone.org",
				"sip:demo2@sip.linphone.org"));
		addItem(new Person("alice", "alice", "PASSWORD_PLACEHOLDER", "192.168.1.3",
				"sip:alice@192.168.1.3"));
		addItem(new Person("bob", "bob", "PASSWORD_PLACEHOLDER", "192.168.1.3",
				"sip:bob@192.168.1.3"));
	}

}
