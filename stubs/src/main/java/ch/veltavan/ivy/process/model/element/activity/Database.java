package ch.veltavan.ivy.process.model.element.activity;

/** Stand-in for the platform's database activity; config "database" names the database. */
public class Database extends Activity {

  public Query getQuery() {
    return new Query(attr("database"), attr("sql"));
  }

  /** The database and statement of the activity. */
  public record Query(String databaseName, String sql) {
    public String getDatabaseName() {
      return databaseName;
    }
  }
}
